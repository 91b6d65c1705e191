// Stand-in for the servers of the merchant app (cydavio.crm.bigrmerchant), for development and tests only:
// the merchant API (/api/<endpoint>, R.string.bigrurl), the payment report API (/payment/<endpoint>,
// R.string.memberappurl_payment), the image host (/img/<path>, R.string.bigrimgurl) and the push socket
// server (socket.io, default path), all on one port. Seeded from data.json at start; state stays in memory.
'use strict';

const http = require('http');
const fs = require('fs');
const path = require('path');
const crypto = require('crypto');
const { Server } = require('socket.io');

const PORT = Number(process.env.PORT) || 8089;
const IMG_DIR = path.join(__dirname, 'img');
const db = JSON.parse(fs.readFileSync(path.join(__dirname, 'data.json'), 'utf8'));

const str = (v) => (v === undefined || v === null ? '' : String(v));
const pad = (n) => String(n).padStart(2, '0');
function now() {
  const d = new Date();
  return `${d.getFullYear()}-${pad(d.getMonth() + 1)}-${pad(d.getDate())} ${pad(d.getHours())}:${pad(d.getMinutes())}:${pad(d.getSeconds())}`;
}
const today = () => now().slice(0, 10);

const userByLogin = (id) => db.users.find((u) => u.userlogin_id === str(id));
const merchantById = (id) => db.merchants.find((m) => m.merchant_id === str(id));
const merchantByCode = (code) => db.merchants.find((m) => m.merchant_code === str(code));
const branchById = (id) => db.branches.find((b) => b.branch_id === str(id));
const branchName = (id) => str((branchById(id) || {}).branch_name);
const stateName = (id) => str((db.states.find((s) => s.state_id === str(id)) || {}).state_name);
const cityName = (id) => str((db.cities.find((c) => c.city_id === str(id)) || {}).city_name);
const categoryName = (id) => str((db.categories.find((c) => c.merchant_cat_id === str(id)) || {}).merchant_category);
const voucherById = (id) => db.vouchers.find((v) => v.voucher_id === str(id));
const isExpired = (p) => p.voucher_expired_date !== '' && p.voucher_expired_date < today();
const contains = (text, search) => str(text).toLowerCase().includes(str(search).toLowerCase());

function counters(merchantId) {
  const purchases = db.purchased_vouchers.filter((p) => p.merchant_id === merchantId);
  return {
    total_voucher: String(db.vouchers.filter((v) => v.merchant_id === merchantId).length),
    total_purchase: String(purchases.length),
    total_redeem: String(purchases.filter((p) => p.redeemed).length),
    advertisement: String(db.banners.filter((b) => b.merchant_id === merchantId).length),
  };
}

function branchDetails(b) {
  const m = merchantById(b.merchant_id) || {};
  const c = counters(b.merchant_id);
  return {
    merchant_number: str(m.merchant_number), Merchant_Logo: str(m.merchant_logo),
    branch_address_1: b.branch_address_1, branch_address_2: b.branch_address_2,
    city_id: b.city_id, city_name: cityName(b.city_id), state_id: b.state_id, state_name: stateName(b.state_id),
    email: b.email, fax_no: b.fax_no, is_premium_merchant: str(m.is_premium_merchant), office_phone: b.office_phone,
    organization_name: str(m.organization_name), person_incharge: b.person_incharge, branch_postcode: b.branch_postcode,
    mobile_phone: b.mobile_phone, active_status: b.active_status, Fees_category: str(m.fees_category),
    Premium_Fees: str(m.premium_fees), merchant_category: categoryName(m.merchant_cat_id), website: str(m.website),
    advertisement: c.advertisement, per_voucher_chargesby_percent: str(m.per_voucher_chargesby_percent),
    total_voucher: c.total_voucher, total_purchase: c.total_purchase,
    total_redeem: String(db.purchased_vouchers.filter((p) => p.redeemed && p.redeemed_branch_id === b.branch_id).length),
  };
}

// Copies the keys the request holds (org.json leaves out null values) onto the record, renamed as given.
function update(record, q, names) {
  for (const [key, field] of Object.entries(names)) if (key in q) record[field] = str(q[key]);
}

let io;
const routes = {
  'POST /api/GetLoginInfo': (q) => {
    const u = db.users.find((x) => x.user_name === str(q.user_name) && x.user_password === str(q.user_password));
    if (!u) return [];
    const m = merchantById(u.merchant_id) || {};
    return [{
      role_id: u.role_id, user_id: u.user_id, email_id: u.email_id, user_name: u.user_name, mobile_no: u.mobile_no,
      userlogin_id: u.userlogin_id, user_fistname: u.user_fistname, merchant_code: str(m.merchant_code),
      merchant_id: u.merchant_id, organization_name: str(m.organization_name),
    }];
  },

  'POST /api/ValidateEmailForFP': (q) => db.users
    .filter((u) => str(q.email_id) !== '' && u.email_id.toLowerCase() === str(q.email_id).trim().toLowerCase())
    .map((u) => ({ userlogin_id: u.userlogin_id })),

  'POST /api/ResetPwdForMobileUsers': (q) => {
    const u = userByLogin(q.userlogin_id);
    if (!u) return 'No user found for this login';
    u.user_password = crypto.randomBytes(4).toString('hex');
    return `Password has been reset. The new password for ${u.user_name} is ${u.user_password}`;
  },

  'POST /api/ListMerchantDetails': (q) => {
    const m = merchantById(q.merchant_id);
    if (!m) return [];
    const keys = ['merchant_number', 'organization_name', 'email', 'merchant_logo', 'address_1', 'address_2', 'city_id',
      'fax_no', 'is_premium_merchant', 'office_phone', 'person_incharge', 'postcode', 'state_id', 'mobile_phone',
      'status', 'website', 'fees_category', 'premium_fees', 'per_voucher_chargesby_rm', 'yearly_one_time_charges_rm',
      'startdate', 'enddate', 'per_voucher_chargesby_percent'];
    const out = Object.fromEntries(keys.map((k) => [k, m[k]]));
    out.merchant_category = categoryName(m.merchant_cat_id);
    return [out];
  },

  'GET /api/GetMerchantDetailsByMerchantCode': (q) => {
    const m = merchantByCode(q.merchant_code);
    if (!m) return [];
    return [{
      merchant_number: m.merchant_number, merchant_logo: m.merchant_logo, address_1: m.address_1, address_2: m.address_2,
      city_name: cityName(m.city_id), email: m.email, fax_no: m.fax_no, organization_name: m.organization_name,
      person_incharge: m.person_incharge, postcode: m.postcode, state_name: stateName(m.state_id), status: m.status,
      website: m.website, ...counters(m.merchant_id),
    }];
  },

  'POST /api/GetMerchantOutletDetailsByUserLoginID': (q) => db.branches
    .filter((b) => b.userlogin_id !== '' && b.userlogin_id === str(q.userlogin_id))
    .map((b) => ({ branch_id: b.branch_id, branch_name: b.branch_name, latitude: b.latitude, longitude: b.longitude })),

  'POST /api/GetMerchantOutletDetailsByBranchId': (q) => {
    const b = branchById(q.branch_id);
    return b ? [branchDetails(b)] : [];
  },

  'POST /api/getbranchdetailbymerchantid': (q) => {
    const mid = str(q.merchant_id);
    const code = str(q.voucher_code);
    if (code !== '' && !db.purchased_vouchers.some((p) => p.voucher_code === code && p.merchant_id === mid)) return [];
    return db.branches.filter((b) => b.merchant_id === mid).map((b) => ({ branch_id: b.branch_id, branch_name: b.branch_name }));
  },

  'POST /api/insertVoucherwithvalidation': (q) => {
    const code = str(q.Voucher_code);
    const p = db.purchased_vouchers.find((x) => x.voucher_code === code);
    if (!p) return `Voucher ${code} not found`;
    if (p.merchant_id !== str(q.merchant_id)) return `Voucher ${code} does not belong to this merchant`;
    if (p.redeemed) {
      return `Voucher ${code} was already redeemed on ${p.redeemed_date} at ${branchName(p.redeemed_branch_id)}`;
    }
    if (isExpired(p)) return `Voucher ${code} expired on ${p.voucher_expired_date}`;
    const b = branchById(q.branch_id);
    if (!b || b.merchant_id !== p.merchant_id) return `Outlet ${str(q.branch_id)} is not an outlet of this merchant`;
    p.redeemed = true;
    p.redeemed_date = now();
    p.redeemed_branch_id = b.branch_id;
    const what = `Voucher ${code} (${str((voucherById(p.voucher_id) || {}).voucher_name)}) of ${p.member_name} redeemed at ${b.branch_name}`;
    for (const u of db.users.filter((x) => x.merchant_id === p.merchant_id)) {
      io.emit('test', { message: `${what} **${u.user_id}` });
    }
    return `${what} on ${p.redeemed_date}`;
  },

  'POST /api/FetchVoucherListDetails': (q) => {
    const m = merchantByCode(q.merchant_code);
    if (!m) return [];
    return db.vouchers.filter((v) => v.merchant_id === m.merchant_id && contains(v.voucher_name, q.search_param)).map((v) => {
      const sold = db.purchased_vouchers.filter((p) => p.voucher_id === v.voucher_id).length;
      return {
        merchant_id: v.merchant_id, createddate: v.createddate, voucher_name: v.voucher_name, voucher_id: v.voucher_id,
        discount_price: v.discount_price, original_price: v.original_price, voucher_fee: v.voucher_fee,
        qtyavailable: String(Number(v.qty) - sold), qty_sold: String(sold), qty: v.qty,
      };
    });
  },

  'POST /api/ListOfRedeemVouchers': (q) => {
    const u = userByLogin(q.userlogin_id);
    if (!u || u.merchant_id === '') return [];
    return db.purchased_vouchers.filter((p) => p.merchant_id === u.merchant_id).map((p) => {
      const v = voucherById(p.voucher_id) || {};
      return {
        Memberid: p.member_id, memberName: p.member_name, voucherCode: p.voucher_code, Purchaseamount: p.purchase_amount,
        VRStatus: p.redeemed ? '1' : '0', redeem_expire_status: p.redeemed ? 'Redeemed' : isExpired(p) ? 'Expired' : 'Active',
        purchase_date: p.purchase_date, redeemed_date: p.redeemed_date, voucher_expired_date: p.voucher_expired_date,
        voucher_name: str(v.voucher_name),
      };
    }).filter((r) => [r.voucher_name, r.memberName, r.voucherCode].some((t) => contains(t, q.search_param)));
  },

  'GET /api/GetAllNewsArticlesView': () => db.news,

  'POST /api/GetBannerDetailsByCategory': (q) => db.banners
    .filter((b) => b.content_category_code === str(q.content_category_code))
    .map((b) => ({ image_path: b.image_path })),

  'GET /api/GetStateDetails': () => db.states,

  'POST /api/GetCityListing': (q) => db.cities.filter((c) => c.state_id === str(q.state_id)),

  'GET /api/GetMerchantCatByActive': () => db.categories
    .filter((c) => c.active === '1')
    .map((c) => ({ merchant_cat_id: c.merchant_cat_id, merchant_category: c.merchant_category })),

  'POST /api/UpdateMerchUserDetailsbyMerchCode': (q) => {
    const m = merchantByCode(q.merchant_code);
    if (!m) return `No merchant found for code ${str(q.merchant_code)}`;
    update(m, q, { office_phone: 'office_phone', merchant_cat_id: 'merchant_cat_id', person_incharge: 'person_incharge',
      mobile_no: 'mobile_phone', fax_no: 'fax_no', website: 'website', address_1: 'address_1', address_2: 'address_2',
      postcode: 'postcode', city_id: 'city_id', state_id: 'state_id' });
    return `Profile of ${m.organization_name} updated successfully by ${str(q.user_by)}`;
  },

  'POST /api/UpdateMerchantOutletProfileDetails': (q) => {
    const b = branchById(q.branch_id);
    if (!b) return `No outlet found for id ${str(q.branch_id)}`;
    update(b, q, { latitude: 'latitude', longitude: 'longitude', person_incharge: 'person_incharge',
      mobile_no: 'mobile_phone', fax_no: 'fax_no', email: 'email', address_1: 'branch_address_1',
      address_2: 'branch_address_2', postcode: 'branch_postcode', city_id: 'city_id', state_id: 'state_id' });
    return `Profile of ${b.branch_name} updated successfully by ${str(q.user_by)}`;
  },

  'POST /api/AddFeedback': (q) => {
    const f = {
      feedback_id: String(db.feedback.reduce((n, x) => Math.max(n, Number(x.feedback_id)), 0) + 1),
      created_by: str(q.created_by), role_id: str(q.role_id), userlogin_id: str(q.userlogin_id), name: str(q.name),
      hp_no: str(q.hp_no), email: str(q.email), subject: str(q.subject), message: str(q.message),
      create_date: now(), reply_status: '0', reply_msg: '', reply_date: '',
    };
    db.feedback.push(f);
    return `Thank you, your feedback "${f.subject}" has been submitted`;
  },

  'POST /api/GetFeedBackListByUser': (q) => db.feedback
    .filter((f) => f.created_by === str(q.user_id))
    .reverse()
    .map((f) => {
      const out = { subject: f.subject, message: f.message, create_date: f.create_date, reply_status: f.reply_status, reply_msg: f.reply_msg };
      if (f.reply_status !== '0') out.reply_date = f.reply_date;
      return out;
    }),

  'POST /api/GetemailblastingList': (q) => db.notifications
    .filter((n) => n.roles.includes(str(q.role_id)))
    .filter((n) => ['', '0'].includes(str(q.notification_id)) || n.notification_id === str(q.notification_id))
    .filter((n) => contains(n.notification_title, q.search_param) || contains(n.notification_summary, q.search_param))
    .map((n) => ({
      notification_id: n.notification_id, notification_title: n.notification_title, created_date: n.created_date,
      notification_summary: n.notification_summary, notification_user_category: n.roles.join(','),
    })),

  'POST /api/UpdateClientId': (q) => {
    const u = userByLogin(q.userlogin_id);
    if (!u) return 'No user found for this login';
    u.client_id = str(q.client_id);
    return `Client id of ${u.user_name} updated`;
  },

  // The app always sends FromDate and ToDate 1900-01-01, which asks for every date.
  'POST /payment/GetMerchantOutletUserQRPayReport': (q) => {
    const from = str(q.FromDate) === '1900-01-01' ? '' : str(q.FromDate);
    const to = str(q.ToDate) === '1900-01-01' ? '' : str(q.ToDate);
    return db.transactions
      .filter((t) => t.branch_id === str(q.branch_id))
      .filter((t) => str(q.transaction_status) === '' || t.transaction_status.toLowerCase() === str(q.transaction_status).toLowerCase())
      .filter((t) => (from === '' || t.transaction_date.slice(0, 10) >= from) && (to === '' || t.transaction_date.slice(0, 10) <= to))
      .map((t) => ({
        transaction_date: t.transaction_date, transaction_id: t.transaction_id, trans_amount: t.trans_amount,
        transaction_status: t.transaction_status, branch_name: branchName(t.branch_id),
        member_name: t.member_name, payment_mode: t.payment_mode, card_type: t.card_type,
      }));
  },
};

function send(res, status, type, body) {
  res.writeHead(status, { 'Content-Type': type, 'Content-Length': Buffer.byteLength(body) });
  res.end(body);
}

function sendImage(pathname, res) {
  const file = path.join(IMG_DIR, path.normalize(decodeURIComponent(pathname.slice('/img/'.length))));
  if (!file.startsWith(IMG_DIR + path.sep)) return send(res, 404, 'text/plain', 'Not found');
  fs.readFile(file, (err, data) => {
    if (err) return send(res, 404, 'text/plain', 'Not found');
    res.writeHead(200, { 'Content-Type': 'image/png', 'Content-Length': data.length });
    res.end(data);
  });
}

const server = http.createServer((req, res) => {
  console.log(`${new Date().toISOString()} ${req.method} ${req.url}`);
  const url = new URL(req.url, 'http://127.0.0.1');
  if (req.method === 'GET' && url.pathname.startsWith('/img/')) return sendImage(url.pathname, res);
  const route = routes[`${req.method} ${url.pathname}`];
  if (!route) return send(res, 404, 'text/plain', 'Not found');
  let body = '';
  req.setEncoding('utf8');
  req.on('data', (chunk) => { body += chunk; });
  req.on('end', () => {
    let q;
    try {
      q = { ...Object.fromEntries(url.searchParams), ...(body.trim() ? JSON.parse(body) : {}) };
    } catch (e) {
      return send(res, 400, 'text/plain', 'Body is not JSON');
    }
    let out;
    try {
      out = route(q);
    } catch (e) {
      console.error(e);
      return send(res, 500, 'text/plain', 'Server error');
    }
    if (typeof out === 'string') send(res, 200, 'text/plain; charset=utf-8', out);
    else send(res, 200, 'application/json; charset=utf-8', JSON.stringify(out));
  });
});

io = new Server(server);
io.on('connection', (socket) => {
  console.log(`${new Date().toISOString()} socket connected ${socket.id}`);
  socket.emit('clientmessagewithclientid', { ackClientId: socket.id, message: 'Connected to merchant notifications' });
  socket.on('join_qr', (room) => {
    socket.join(str(room) || 'QRPay');
    console.log(`${new Date().toISOString()} socket ${socket.id} join_qr ${str(room)}`);
  });
  socket.on('disconnect', () => console.log(`${new Date().toISOString()} socket disconnected ${socket.id}`));
});

server.listen(PORT, '127.0.0.1', () => console.log(`stand-in server on http://127.0.0.1:${PORT}`));
